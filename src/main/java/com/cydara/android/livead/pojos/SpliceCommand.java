/*
 * Carries only the splice_command_type byte of a decoded section.
 */
package com.cydara.android.livead.pojos;

/**
 * The command of a SCTE-35 splice_info_section.
 */
public class SpliceCommand {
    public final int type;

    public SpliceCommand(int type) {
        this.type = type;
    }
}
