package com.peltevik.lock_me.adaptors;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that lets LockMeService lock the device. Its policy (force-lock) is in
 * res/xml/device_admin.xml.
 */
public class Admin extends DeviceAdminReceiver {
}
