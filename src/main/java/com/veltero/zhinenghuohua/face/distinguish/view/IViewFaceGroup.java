package com.veltero.zhinenghuohua.face.distinguish.view;

/**
 * Receives the raw replies of the face list and group list requests.
 */
public interface IViewFaceGroup {
    void getFaceList(String result);

    void getGroupList(String result);
}
