package com.brivonex.ncl.server.app;

import com.brivonex.ncl.server.app.responses.StatusError;
import com.brivonex.ncl.server.app.utils.VerificationResult;
import com.brivonex.ncl.server.app.utils.VerificationUtils;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The status errors an appliance's status carries.
 */
public class VerificationUtilsTest {
    /** Two errors of one key, as the BlackPearl's data port can report together, make one status error. */
    @Test
    public void errorsOfOneKeyMakeOneStatusError() {
        final ImmutableMap<String, StatusError> errors = VerificationUtils.toStatusErrors(VerificationResult.builder()
                .addError("Data_Port-Error", "No tapes").addError("Data_Port-Error", "Offline")
                .addError("Data_Port-Warning", "Low").build().getErrors());
        assertEquals(2, errors.size());
        assertEquals("No tapes; Offline", errors.get("Data_Port-Error").getMessage());
    }
}
