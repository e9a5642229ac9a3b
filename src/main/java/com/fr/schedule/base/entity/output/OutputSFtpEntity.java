/*
 * Stores the same fields as the FTP row but rebuilds an OutputSFtp, which keeps the SFTP name and
 * run type.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputSFtp;

/**
 * SFTP输出动作的按类型行
 */
public class OutputSFtpEntity extends OutputFtpEntity {

    public OutputSFtpEntity(OutputSFtp sFtp) {
        super(sFtp);
    }

    @Override
    public OutputSFtp createBean() {
        return fillFtpBean(new OutputSFtp());
    }
}
