package com.brinotia.jb.combusiness.taskreport;

import com.qualavel.entertainment.task.model.EntertainmentApi;

/**
 * Task report endpoints of the H5 task pages: the entertainment reports (/pastime/click,
 * /pastime/time) of EntertainmentApi.
 */
public class TaskApi extends EntertainmentApi {
}
