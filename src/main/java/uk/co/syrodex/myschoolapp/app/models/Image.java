package uk.co.syrodex.myschoolapp.app.models;

/**
 * Plain holder for an image reference and its caption.
 */
public class Image {
    public String image;
    public String caption;
}
