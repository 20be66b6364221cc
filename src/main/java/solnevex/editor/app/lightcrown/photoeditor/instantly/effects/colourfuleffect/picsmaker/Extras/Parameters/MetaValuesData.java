/*
 * Gson model whose JSON key "idioms" holds the list of AddData entries.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MetaValuesData {
    @SerializedName("idioms")
    public ArrayList<AddData> addDatas = new ArrayList<>();
}
