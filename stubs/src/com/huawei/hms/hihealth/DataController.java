// Stand-in for Huawei Health Kit (not served): reads succeed once the user authorized access.
package com.huawei.hms.hihealth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.SampleSet;

public class DataController {
    public Task<SampleSet> readTodaySummation(DataType dataType) {
        // Authorization is only the flag SettingController last parsed.
        return SettingController.sAuthorized ? new Task<>(new SampleSet(dataType), null)
                : new Task<>(null, new SecurityException("50005: Health Kit access is not authorized"));
    }
}
