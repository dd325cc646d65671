package com.brirara.apiservice.aidl.magreader;

/**
 * MagData每个域的tag <p>
 * The tag for each field of MagData
 */
public interface TrackID {
}
