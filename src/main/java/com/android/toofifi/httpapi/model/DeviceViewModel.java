/*
 * Exposes a DeviceSource's device list and current selection as LiveData for the UI. loadDevices
 * uses postValue, so it can run off the main thread. selectDevice uses setValue and must run on
 * the main thread, and it can also persist the choice through the source.
 */
package com.android.toofifi.httpapi.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.toofifi.httpapi.inter.DeviceSource;
import com.android.toofifi.httpapi.inter.IBean;

import java.util.List;

public class DeviceViewModel<T extends IBean> extends ViewModel {

    private final DeviceSource<T> source;

    private final MutableLiveData<List<T>> devicesData = new MutableLiveData<>();
    private final MutableLiveData<T> selectedData = new MutableLiveData<>();

    public DeviceViewModel(DeviceSource<T> deviceSource) {
        this.source = deviceSource;
    }

    public void loadDevices() {
        List<T> list = source.getAvailableDevices();
        if (list != null) devicesData.postValue(list);

        // The stored selection is swapped for the matching list entry, found by equals or by id,
        // so observers get the same instance the list holds. For example, list ids "1100", "5" and
        // stored id "5" post the list's "5" entry; with no match, the stored bean itself is
        // posted.
        T selected = source.getSelected();
        if (selected != null) {
            T tar = null;
            for (T l : list) {
                if (l.equals(selected) || l.getId().equals(selected.getId())) {
                    tar = l;
                    break;
                }
            }
            if (tar != null) selectedData.postValue(tar);
            else selectedData.postValue(selected);
        }
    }

    public LiveData<List<T>> getDevices() {
        return devicesData;
    }

    public LiveData<T> getSelectedDevice() {
        return selectedData;
    }

    /**
     * When save is false only the UI state changes, and the source keeps its previous selection.
     */
    public void selectDevice(T device, boolean save) {
        selectedData.setValue(device);
        if (save) {
            source.setSelected(device);
        }
    }

    /**
     * Persists the choice without updating selectedData, so observers see no change.
     */
    public void saveSelected(T device) {
        source.setSelected(device);
    }

}
