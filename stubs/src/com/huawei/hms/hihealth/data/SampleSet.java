// Stand-in for Huawei Health Kit (not served): today's samples of one data type. The stand-in holds
// no health data, so the set is empty.
package com.huawei.hms.hihealth.data;

public class SampleSet {
    private final DataType mDataType;

    public SampleSet(DataType dataType) {
        mDataType = dataType;
    }

    @Override
    public String toString() {
        return "SampleSet{dataType=" + mDataType + ", samplePoints=[]}";
    }
}
