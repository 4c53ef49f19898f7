/*
 * Receives each poll's list of running downloads from MonitorTask.
 */
package com.quadatia.download;

import java.util.List;

public interface InfoListListener {
    void onInfoList(List<DownloadInfo> infoList);
}
