/*
 * Wraps the tipsData list of StrategyContentListModel entries; the list is stored and returned by
 * reference and stays null until setTipsData runs.
 */
package com.melridex.ddandroid.model;

import java.io.Serializable;
import java.util.List;

public class StrageContentListResponse implements Serializable {
    private List<StrategyContentListModel> tipsData;

    public List<StrategyContentListModel> getTipsData() {
        return tipsData;
    }

    public void setTipsData(List<StrategyContentListModel> tipsData) {
        this.tipsData = tipsData;
    }
}
