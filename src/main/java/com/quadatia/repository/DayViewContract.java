/*
 * Declares the callbacks a view implements to show load progress, loaded data and save results.
 */
package com.quadatia.repository;

import com.dalnefen.engine.data.models.DayInfo;

public interface DayViewContract {

    interface ViewCallback {
        void onLoaded( DayInfo dayInfo, Exception e );
        void setLoading( boolean state );
        void onSaveFinished( boolean success );
    }
}
