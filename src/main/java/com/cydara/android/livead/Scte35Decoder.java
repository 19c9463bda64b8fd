/*
 * Turns a hex string into a SpliceCommand. It reads the fixed header of the splice_info_section
 * and, for a splice_insert, walks the variable-length fields up to the programme fields.
 * getDfnAndPartNumber then turns that command into a LiveAdDecodeResult. Malformed input gives
 * null instead of an exception.
 */
package com.cydara.android.livead;

import com.cydara.android.livead.pojos.SpliceCommand;
import com.cydara.android.livead.pojos.SpliceInsert;

import java.util.Date;

/**
 * Decodes the SCTE-35 splice_info_section of a live ad break (the hex of an EXT-X-DATERANGE's
 * SCTE35-OUT or SCTE35-IN). A splice_insert names the programme in its unique_program_id, the
 * programme's part in its avail_num, and a revert to the programme in its avails_expected.
 */
public class Scte35Decoder {

    /**
     * Holds the programme id (dfn), the part and the revert value. Only endProgramDate can change
     * after construction, and it starts null.
     */
    public static class LiveAdDecodeResult {
        private final Long dfn;
        private final Integer partNumber;
        private final int revertProgram;
        private Date endProgramDate;

        LiveAdDecodeResult(Long dfn, Integer partNumber, int revertProgram) {
            this.dfn = dfn;
            this.partNumber = partNumber;
            this.revertProgram = revertProgram;
        }

        public Long getDfn() {
            return dfn;
        }

        public Integer getPartNumber() {
            return partNumber;
        }

        public int getRevertProgram() {
            return revertProgram;
        }

        public Date getEndProgramDate() {
            return endProgramDate;
        }

        public void setEndProgramDate(Date endProgramDate) {
            this.endProgramDate = endProgramDate;
        }

        @Override
        public String toString() {
            return "dfn " + dfn + " part " + partNumber + " revert " + revertProgram + " end " + endProgramDate;
        }
    }

    /**
     * The section's command, or null when the hex is not a splice_info_section.
     */
    public static SpliceCommand decode(String hex) {
        if (hex == null) {
            return null;
        }
        // An optional 0x or 0X prefix is dropped. An odd trailing digit is ignored because the
        // length is halved.
        String digits = hex.startsWith("0x") || hex.startsWith("0X") ? hex.substring(2) : hex;
        byte[] data = new byte[digits.length() / 2];
        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        // 14 bytes is the shortest input that reaches splice_command_type at byte 13, and byte 0
        // must be table_id 0xFC.
        if (data.length < 14 || (data[0] & 0xFF) != 0xFC) {
            return null;
        }
        int type = data[13] & 0xFF;
        if (type != SpliceInsert.TYPE) {
            // Commands other than splice_insert come back with their type only.
            return new SpliceCommand(type);
        }
        try {
            int p = 14;
            // splice_event_id is bytes 14 to 17, read big-endian.
            int eventId = (int) bits(data, p, 4);
            p += 4;
            // splice_event_cancel_indicator is the top bit of byte 18. A cancelled event carries
            // no further fields, so its programme values are zero.
            boolean cancel = (data[p++] & 0x80) != 0;
            if (cancel) {
                return new SpliceInsert(eventId, 0, 0, 0);
            }
            // The flags are 0x40 program_splice_flag, 0x20 duration_flag and 0x10
            // splice_immediate_flag.
            int flags = data[p++] & 0xFF;
            boolean programSplice = (flags & 0x40) != 0;
            boolean hasDuration = (flags & 0x20) != 0;
            boolean immediate = (flags & 0x10) != 0;
            if (programSplice && !immediate) {
                // A splice_time is 5 bytes when its time_specified_flag (0x80) is set, and 1 byte
                // otherwise.
                p += (data[p] & 0x80) != 0 ? 5 : 1;
            } else if (!programSplice) {
                // In component mode each component is a 1-byte tag, followed by its own
                // splice_time unless the splice is immediate.
                int components = data[p++] & 0xFF;
                for (int i = 0; i < components; i++) {
                    p++;
                    if (!immediate) {
                        p += (data[p] & 0x80) != 0 ? 5 : 1;
                    }
                }
            }
            if (hasDuration) {
                // break_duration is 5 bytes and is skipped.
                p += 5;
            }
            // p is now at unique_program_id (2 bytes), followed by avail_num and avails_expected
            // (1 byte each). For example, bytes 01 2C 03 04 give 300, 3 and 4. Reading past the
            // end lands in the catch and gives null.
            return new SpliceInsert(eventId, (int) bits(data, p, 2), data[p + 2] & 0xFF, data[p + 3] & 0xFF);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Reads length bytes as one unsigned big-endian number; for example, 00 00 01 02 gives 258.
     */
    private static long bits(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /**
     * Without a splice insert, the programme and part are unknown (-1) and there is no revert.
     */
    public static LiveAdDecodeResult getDfnAndPartNumber(SpliceInsert spliceInsert) {
        if (spliceInsert == null) {
            return new LiveAdDecodeResult(-1L, -1, 0);
        }
        // The programme id widens to a Long as the dfn; avail_num becomes the part and
        // avails_expected the revert value.
        return new LiveAdDecodeResult((long) spliceInsert.uniqueProgramId, spliceInsert.availNum,
                spliceInsert.availsExpected);
    }
}
