/*
 * Callback through which a dialog reports whether the user asked to cancel.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.DownloadData;

public interface DialogCancelListener {
    void responce(Boolean isCancel);
}
