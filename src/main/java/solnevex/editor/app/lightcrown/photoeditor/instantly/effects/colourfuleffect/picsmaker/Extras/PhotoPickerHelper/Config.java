/*
 * Constants for picking a single image: a request code for the result and three action type
 * values.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.PhotoPickerHelper;

public class Config {



    public static final int REQUEST_CODE_PICK_SINGLE_IMAGE=1121;

    // Used to select the action type
    public static final int TYPE_CAMERA=1;
    public static final int TYPE_CHOOSER_GALLERY_ONLY=2;
    public static final int TYPE_CHOOSER_BOTH=3;


}
