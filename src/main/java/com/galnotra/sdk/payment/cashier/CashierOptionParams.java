/*
 * Carries the bonus, payment preference and trace id for a purchase that may go through the
 * cashier, along with the flag that forces IAP. The constructor stores every value unchecked, so
 * strings and the preference may be null and the bonus quantity may be zero or negative. toString
 * prints all fields for logs.
 */
package com.galnotra.sdk.payment.cashier;

/**
 * Options for a purchase that may go through the cashier. forceIAP skips the cashier decision and
 * is the only field that can change after construction.
 */
public class CashierOptionParams {

    /**
     * This field is not final so that it can be switched on after the options have been built.
     */
    private boolean forceIAP;

    private final String bonusName;

    private final int bonusQuantity;

    private final LLHStoreKitPaymentPreference preference;

    private final String paymentTraceId;

    public CashierOptionParams(boolean forceIAP, String bonusName, int bonusQuantity,
                               LLHStoreKitPaymentPreference preference, String paymentTraceId) {
        this.forceIAP = forceIAP;
        this.bonusName = bonusName;
        this.bonusQuantity = bonusQuantity;
        this.preference = preference;
        this.paymentTraceId = paymentTraceId;
    }

    public boolean getForceIAP() {
        return forceIAP;
    }

    public void setForceIAP(boolean forceIAP) {
        this.forceIAP = forceIAP;
    }

    public String getBonusName() {
        return bonusName;
    }

    public int getBonusQuantity() {
        return bonusQuantity;
    }

    public LLHStoreKitPaymentPreference getPreference() {
        return preference;
    }

    public String getPaymentTraceId() {
        return paymentTraceId;
    }

    @Override
    public String toString() {
        // Strings are printed in single quotes and the preference by its enum name, as in
        // forceIAP=false, bonusName='gem', preference=NATIVE.
        return "CashierOptionParams{" +
                "forceIAP=" + forceIAP +
                ", bonusName='" + bonusName + '\'' +
                ", bonusQuantity=" + bonusQuantity +
                ", preference=" + preference +
                ", paymentTraceId='" + paymentTraceId + '\'' +
                '}';
    }
}
