package com.qualavel.client.model.response;

/**
 * The OSS upload credentials FeedbackActivity.doUpload takes (its callers pass none: the
 * credentials come from the config through UserUtils).
 */
public class OssData {
}
