/*
 * Contract for building the device's SyncItem and applying a received one.
 */
package com.quadatia.sync;

import com.quadatia.network.models.SyncItem;

public interface SyncManager {

  void updateLocalProfile(SyncItem item);

  SyncItem getCurrentDeviceProfile(boolean update);

}
