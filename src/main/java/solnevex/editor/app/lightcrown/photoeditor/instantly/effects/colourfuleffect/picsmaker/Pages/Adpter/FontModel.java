/*
 * Holds one font's asset path and whether that font is marked selected in the picker.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Adpter;

public class FontModel {
    public String font;
    public boolean isSelected;

    public FontModel(String font, boolean selected) {
        this.font = font;
        isSelected = selected;
    }
}
