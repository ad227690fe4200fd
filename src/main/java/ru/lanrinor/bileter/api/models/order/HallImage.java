/*
 * Hall image URL with its width and height and the width and height of one place, all floats.
 */
package ru.lanrinor.bileter.api.models.order;

import java.io.Serializable;

public class HallImage implements Serializable {
    public String url;
    public float width;
    public float height;
    public float place_width;
    public float place_height;
}
