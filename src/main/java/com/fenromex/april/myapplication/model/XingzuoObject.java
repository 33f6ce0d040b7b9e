/*
 * Mutable pair of a xingzuo string and a selection flag. The constructor sets both, setters
 * replace them, and toString prints both.
 */
package com.fenromex.april.myapplication.model;

public class XingzuoObject {
    private String xingzuoStr;
    /**
     * A primitive boolean, so it is never null. Its getter is named getSelectedFlag rather than
     * the isSelectedFlag form that JavaBeans tooling expects for boolean properties.
     */
    private boolean selectedFlag;
    public XingzuoObject(String xingzuoStr, boolean selectedFlag) {
        this.xingzuoStr = xingzuoStr;
        this.selectedFlag = selectedFlag;
    }
    public String getXingzuoStr() {
        return xingzuoStr;
    }
    public boolean getSelectedFlag() {
        return selectedFlag;
    }

    public void setXingzuoStr(String xingzuoStr) {
        this.xingzuoStr = xingzuoStr;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    @Override
    public String toString() {
        return "XingzuoObject{" +
                "xingzuoStr='" + xingzuoStr + '\'' +
                ", selectedFlag=" + selectedFlag +
                '}';
    }
}
