// Stand-in for Huawei Health Kit (not served): the data types a sign-in asks access to.
package com.huawei.hms.hihealth;

import com.huawei.hms.hihealth.data.DataType;

public class HiHealthOptions {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Ignored: the built options carry no data types.
         */
        public Builder addDataType(DataType dataType, int accessType) {
            return this;
        }

        public HiHealthOptions build() {
            return new HiHealthOptions();
        }
    }
}
