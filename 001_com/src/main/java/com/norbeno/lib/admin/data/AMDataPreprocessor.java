/*
 * Data-access base whose target database name comes from the DefaultDB configuration entry.
 */
package com.norbeno.lib.admin.data;

import com.norbeno.lib.SystemConfig;

public class AMDataPreprocessor extends DataPreprocessor {
    public AMDataPreprocessor() {
        this.mstrDbName = SystemConfig.getConfig("DefaultDB");
    }
}
