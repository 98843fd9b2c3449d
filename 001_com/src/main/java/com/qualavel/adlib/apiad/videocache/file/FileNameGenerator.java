/*
 * Lets the cache naming scheme be swapped without changing its callers.
 */
package com.qualavel.adlib.apiad.videocache.file;

/**
 * Names the cache file of a video URL.
 */
public interface FileNameGenerator {

    String generate(String url);
}
