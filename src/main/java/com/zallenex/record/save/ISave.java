/*
 * Storage target that LogWriter hands function and behavior log lines to.
 */
package com.zallenex.record.save;

public interface ISave {

    void writeFunctionLog(String logInfo);

    void writeBehaviorLog(String logInfo);
}
