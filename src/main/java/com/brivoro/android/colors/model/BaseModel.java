package com.brivoro.android.colors.model;

/**
 * All of models inherit this class
 */
public class BaseModel {

    /**
     * Whether or not to disable multiple request
     */
    public boolean isBusy = false;

    /**
     * Count of items per page
     */
    private final String PER_PAGE_NUM = "48";

    /**
     * Getter for busy flag
     * @return busy flag
     */
    public boolean getIsBusy() {
        return this.isBusy;
    }

    /**
     * Count of loads per request-response
     * @return count of items per page
     */
    public String getPerPageNum() {
        // Always returns the fixed text "48", not a number, so every caller gets the same page
        // size.
        return PER_PAGE_NUM;
    }
}
