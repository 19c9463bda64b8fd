/*
 * Holds a decoded splice_insert, whose type is always 5. A cancelled event has zero programme
 * fields.
 */
package com.cydara.android.livead.pojos;

/**
 * A SCTE-35 splice_insert command (type 5): its event id and, when it carries them, its
 * unique_program_id, avail_num and avails_expected.
 */
public class SpliceInsert extends SpliceCommand {
    public static final int TYPE = 5;

    /**
     * The event id sits behind a getter, while the programme fields are public finals read
     * directly.
     */
    private final int spliceEventID;
    public final int uniqueProgramId;
    public final int availNum;
    public final int availsExpected;

    public SpliceInsert(int spliceEventID, int uniqueProgramId, int availNum, int availsExpected) {
        super(TYPE);
        this.spliceEventID = spliceEventID;
        this.uniqueProgramId = uniqueProgramId;
        this.availNum = availNum;
        this.availsExpected = availsExpected;
    }

    public int getSpliceEventID() {
        return spliceEventID;
    }
}
