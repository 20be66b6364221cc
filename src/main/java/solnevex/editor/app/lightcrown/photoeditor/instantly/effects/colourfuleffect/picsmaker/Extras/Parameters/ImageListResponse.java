/*
 * Gson model of a paged photo set response. The photoset object holds paging values, a title and a
 * list of Photo entries, and stat sits beside it at the top level.
 */
package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Extras.Parameters;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageListResponse {

    @SerializedName("photoset")
    public PhotoSet photoset;

    public class PhotoSet {

        @SerializedName("id")
        public String id;

        @SerializedName("primary")
        public String primary;

        @SerializedName("owner")
        public String owner;

        @SerializedName("ownername")
        public String ownername;

        /**
         * Starts as an empty list when the object is built by its constructor; the JSON key is
         * "photo", not the field name.
         */
        @SerializedName("photo")
        public ArrayList<Photo> photoList = new ArrayList<>();

        @SerializedName("page")
        public String page;

        /**
         * Both "per_page" and "perpage" are mapped, each to its own field, so whichever key the
         * JSON uses is kept.
         */
        @SerializedName("per_page")
        public String per_page;

        @SerializedName("perpage")
        public String perpage;

        @SerializedName("pages")
        public String pages;

        /**
         * total is the only numeric field here; the other paging values are kept as text.
         */
        @SerializedName("total")
        public int total;

        @SerializedName("title")
        public String title;


        /**
         * Photo is a non-static inner class, so each instance is tied to an enclosing PhotoSet.
         */
        public class Photo {

            @SerializedName("id")
            public String id;

            @SerializedName("secret")
            public String secret;

            @SerializedName("server")
            public String server;

            @SerializedName("farm")
            public String farm;
            @SerializedName("title")
            public String title;

            @SerializedName("isprimary")
            public String isprimary;

            @SerializedName("ispublic")
            public String ispublic;

            @SerializedName("isfriend")
            public String isfriend;

            @SerializedName("isfamily")
            public String isfamily;


            @SerializedName("url_m")
            public String url_m;

            @SerializedName("height_o")
            public String height_o;

            @SerializedName("url_o")
            public String url_o;

            @SerializedName("width_o")
            public String width_o;
        }



    }

    @SerializedName("stat")
    public String stat;



}
