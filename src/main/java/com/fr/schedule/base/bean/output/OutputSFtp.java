/*
 * SFTP variant of OutputFtp that reuses every connection field and changes only the action name,
 * the RunType and the entity class.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputSFtpEntity;
import com.fr.schedule.base.type.RunType;

/**
 * 上传到SFTP的输出动作
 */
public class OutputSFtp extends OutputFtp {
    public static final String ACTION_NAME = "sftp";

    public OutputSFtp() {
        setActionName(ACTION_NAME);
    }

    @Override
    public RunType runType() {
        return RunType.SFTP;
    }

    @Override
    public OutputSFtpEntity createOutputActionEntity() {
        return new OutputSFtpEntity(this);
    }
}
