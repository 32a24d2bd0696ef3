/*
 * Holds one entry of a workout type list: four values fixed in the constructor and a select flag
 * that setSelect can change later.
 */
package com.dradanor.orunningplus.bean;

/**
 * A workout type in the type picker: its code, its name, its icon and the icon shown while it is
 * selected.
 */
public class SportModelItem {
    private final int modelType;
    private final String modelTypeStr;
    private final int recuseId;
    private final int selectRecuseId;
    /**
     * select is the only mutable field; which of the two icons is shown for its state is left to
     * the caller.
     */
    private boolean select;

    public SportModelItem(int modelType, String modelTypeStr, int recuseId, int selectRecuseId, boolean select) {
        this.modelType = modelType;
        this.modelTypeStr = modelTypeStr;
        this.recuseId = recuseId;
        this.selectRecuseId = selectRecuseId;
        this.select = select;
    }

    public int getModelType() {
        return modelType;
    }

    public String getModelTypeStr() {
        return modelTypeStr;
    }

    public int getRecuseId() {
        return recuseId;
    }

    public int getSelectRecuseId() {
        return selectRecuseId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // Only the type code, name and selection appear; the icon resource ids are left out.
        return "SportModelItem(modelType=" + modelType + ", modelTypeStr=" + modelTypeStr + ", select=" + select + ')';
    }
}
