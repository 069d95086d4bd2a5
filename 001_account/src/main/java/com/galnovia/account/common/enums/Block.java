/*
 * Lists named blocks with string ids and looks them up by id through a static map filled once from
 * values() when the enum initializes. getById throws a RuntimeException for an unknown id instead
 * of returning null, and isAccountInfo treats only ids 26, 27 and 51 as account information.
 */
package com.galnovia.account.common.enums;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public enum Block {

    VERSION("00"),
    POINT_INITIATION_METHOD("01"),
    VISA("02"),
    MASTERCARD("04"),
    ACCOUNT_INFO_1("26"),//账户信息
    MERCHANT_ID("2602"),
    ACCOUNT_INFO_2("27"),
    ACCOUNT_INFO_3("51"),
    MCC("52"),
    CURRENCY("53"),
    TRANSACTION_AMOUNT("54"),
    COUNTRY("58"),
    MERCHANT_NAME("59"),
    CITY("60"),
    POSTAL_CODE("61"),
    TERMINAL_ID("62"),
    CRC("63"),
    ;
    private String id;

    /**
     * Declared before the static block so the map exists when that block fills it; all ids are
     * distinct, so no entry is overwritten.
     */
    private static final Map<String, Block> map = new HashMap<>();

    Block(String id) {
        this.id = id;
    }

    static {
        Arrays.stream(values()).forEach(b -> {
            map.put(b.getId(), b);
        });
    }

    public static Block getById(String id) {
        Block block = map.get(id);
        if (Objects.isNull(block)) {
            throw new RuntimeException("can't find block by id " + id);
        }
        return block;

    }


    public static boolean isAccountInfo(String id) {
        List<String> ids = Arrays.asList(ACCOUNT_INFO_1.getId(),
                ACCOUNT_INFO_2.getId(), ACCOUNT_INFO_3.getId()
        );
        return ids.contains(id);
    }

    public String getId() {
        return id;
    }
}
