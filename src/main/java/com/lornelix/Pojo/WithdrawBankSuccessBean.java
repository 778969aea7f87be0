/*
 * Immutable record of one bank withdrawal whose six text fields are set once in the constructor
 * and only read afterwards.
 */
package com.lornelix.Pojo;

import java.io.Serializable;

/**
 * One withdrawal to a bank, as the history lists it and the success screen receives it.
 */
public class WithdrawBankSuccessBean implements Serializable {
    /**
     * Serializable with only String fields, so a whole object can travel in an Intent extra to the
     * success screen.
     */
    private final String trnNo;
    private final String trnDate;
    private final String amount;
    private final String bankName;
    private final String accountNo;
    private final String status;

    /**
     * No argument is checked; a null passes straight into its field.
     */
    public WithdrawBankSuccessBean(String trnNo, String trnDate, String amount, String bankName, String accountNo,
            String status) {
        this.trnNo = trnNo;
        this.trnDate = trnDate;
        this.amount = amount;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.status = status;
    }

    public String getTrnNo() {
        return trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getStatus() {
        return status;
    }
}
