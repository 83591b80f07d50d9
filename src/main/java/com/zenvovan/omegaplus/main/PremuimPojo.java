/*
 * Holds one ParseFile for an image, set in the constructor and replaceable through the setter; it
 * adds no logic of its own.
 */
package com.zenvovan.omegaplus.main;

import com.parse.ParseFile;

/**
 * Wraps one sponsor image (a ParseFile).
 */
public class PremuimPojo {
    ParseFile imageFile;
    public PremuimPojo(ParseFile imageFile){
        this.imageFile=imageFile;

    }

    public ParseFile getImageFile() {
        return imageFile;
    }

    public void setImageFile(ParseFile imageFile) {
        this.imageFile = imageFile;
    }
}
