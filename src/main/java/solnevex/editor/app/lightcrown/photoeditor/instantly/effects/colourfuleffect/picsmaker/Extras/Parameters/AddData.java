/*
 * Gson model of one entry. Every value, counter included, is kept as a String, and a key missing
 * from the JSON leaves its field null.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters;

import com.google.gson.annotations.SerializedName;

public class AddData {
    @SerializedName("banner")
    public String banner;

    @SerializedName("ads")
    public String ads;

    @SerializedName("appname")
    public String appname;

    @SerializedName("applink")
    public String applink;

    @SerializedName("appicon")
    public String appicon;

    @SerializedName("counter")
    public String counter;

    @SerializedName("loader")
    public String loader;


}
