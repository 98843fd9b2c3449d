package com.qualavel.client.ui.business.update;

public interface UpdateCountListener {

    void reportUpload(boolean isClose);
}
