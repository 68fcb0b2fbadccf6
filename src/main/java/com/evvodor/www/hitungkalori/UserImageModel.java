package com.evvodor.www.hitungkalori;

/**
 * One user in the community's horizontal strip: the name shown, the image (a picture name on the
 * server, or a drawable name such as "arrow_more") and the user's id.
 */
public class UserImageModel {

    private String name;
    private String image_drawable;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_drawable() {
        return image_drawable;
    }

    public void setImage_drawable(String image_drawable) {
        this.image_drawable = image_drawable;
    }

    public void setId(String id) {
        this.id = id;
    }
}
