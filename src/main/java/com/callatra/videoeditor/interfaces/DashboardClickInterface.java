/*
 * Callback contract for dashboard video, audio and more item clicks by position.
 */
package com.callatra.videoeditor.interfaces;

public interface DashboardClickInterface {

    void OnDashVideoItemClick(int position);
    void OnDashAudioItemClick(int position);
    void OnDashMoreItemClick(int position);
}
