// Stand-in for com.galnovia.protoss.api (the API jar of the payment platform "protoss"): business type of a payment.
package com.galnovia.protoss.api.type;

/**
 * Each business type has a fixed direction: consumptions take money out of the credit account,
 * repayments, refunds and deductions bring it back in.
 */
public enum BusinessType {
    REPAYMENT(FlowSide.IN),
    CONSUMPTION(FlowSide.OUT),
    INSTALLMENT_CONSUMPTION(FlowSide.OUT),
    INSTALLMENT_REPAYMENT(FlowSide.IN),
    REFUND(FlowSide.IN),
    DEDUCTION(FlowSide.IN);

    private final FlowSide direction;

    BusinessType(FlowSide direction) {
        this.direction = direction;
    }

    public FlowSide getDirection() {
        return direction;
    }

    public boolean isFlowIn() {
        return direction == FlowSide.IN;
    }

    public boolean isFlowOut() {
        return direction == FlowSide.OUT;
    }
}
