package com.norbeno.lib.client.data;

import com.norbeno.lib.admin.data.DataPreprocessor;
import com.norbeno.lib.data.ConnectionFactory;

import java.io.Serializable;

public class ClientDataPreprocessor extends DataPreprocessor implements Serializable {

    @Override
    public void open() throws Exception {
        if (this.mConnection == null || this.mConnection.isClosed()) {
            // Retries a second apart, up to MaxRetryDB times, while the failure text contains
            // "Closed Connection"; any other exception is rethrown.
            int retryCount = 0;
            while (true) {
                try {
                    this.mConnection = ConnectionFactory.getMySQLConnection(ConnectionFactory.GroupType.USER);
                } catch (Exception ex) {
                    //Case close connection ở server side
                    if (ex.toString().contains("Closed Connection") && retryCount < miMaxretry) {
                        retryCount++;
                        Thread.sleep(1000);
                        continue;
                    } else {
                        throw ex;
                    }
                }
                break;
            }
            // Set only after a connection was obtained, so both fields end up referring to the
            // same USER-group connection.
            this.groupType = ConnectionFactory.GroupType.USER;
            this.mCTConnection = this.mConnection;
        }
    }
}
