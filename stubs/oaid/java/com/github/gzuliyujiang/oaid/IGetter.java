/*
 * Device stand-in for the OAID library (not served by any registry here): only the members the
 * app calls. It reads no device identifier; see DeviceIdentifier.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
