/*
 * Single-method callback reporting a clicked image's path and its position.
 */
package com.callatra.videoeditor.interfaces;

public interface ImageClickInterface {

    void OnImageItemClick(String path, int position);
}
