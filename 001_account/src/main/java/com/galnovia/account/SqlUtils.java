/*
 * Turns each line of a CSV file into an INSERT statement for t_user and prints it. Text is quoted,
 * blanks become bare null, null and false pass through unquoted, a run of step labels is folded
 * into one quoted column, and each date is followed by an extra null column.
 */
package com.galnovia.account;

import com.yinsan.common.utils.date.DateUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class SqlUtils {


    /**
     * Exact labels that are gathered into the completed_step value instead of becoming separate
     * columns.
     */
    static List<String> type = Arrays.asList("PRIBADI","KARIER","REFERENSI","KTPPTOTO","EMPLOYMENTPHOTO","ALAMAT","YITUBIO","COMPANY_EMAIL","PAYROLL");


    public static void main(String[] args) throws IOException {

        String insert = "INSERT INTO public.t_user (id, uid, idtype, idno, email, mobile, name, password, status, user_status, type, is_deleted, is_ktpauth, completed_step, create_time, update_time, media_source, customer_type, gender, birth_date, province) VALUES (";

        List<String> lines = FileUtils.readLines(new File("/Users/user/Desktop/t_user_active_old_user_bank 2.csv"), StandardCharsets.UTF_8);

        lines.forEach(line->{
            StringBuilder builder = new StringBuilder(insert);
            // Plain split with no limit drops trailing empty fields, so blank columns at the end
            // of a line vanish instead of becoming null.
            String[] arr = line.split(",");
            // collects the completed_step values until the first other value
            StringBuilder step = new StringBuilder();
            for(int i = 0;i<arr.length;i++){

                // Escaped before the blank check, so str keeps the raw text; doubling single
                // quotes keeps the SQL literal intact.
                String str = arr[i].replace("'","''");
                //null to null
                if(StringUtils.isBlank(arr[i])){
                    arr[i] = "null";
                }
                // id
                if(i == 0){
                    builder.append(arr[i]).append(",");
                    // completed_step
                }else if(type.contains(arr[i]) && Objects.nonNull(step)){
                    step.append(arr[i]).append(",");
                    // null or false
                } else if ("null".equals(arr[i]) || "false".equals(arr[i])){
                    builder.append(arr[i]).append(",");
                }else {
                    // first time
                    if(Objects.nonNull(step) && step.length() > 0){
                        // Example: "5,abc,PRIBADI,KARIER,2021-01-05" collects "PRIBADI,KARIER,"
                        // and, at the date, writes 'PRIBADI,KARIER', ending as
                        // (5,'abc','PRIBADI,KARIER','2021-01-05', null);. Labels still being
                        // collected when a line ends are never written.
                        int index = step.lastIndexOf(",");
                        step.deleteCharAt(index);
                        builder.append("'").append(step).append("'").append(",");
                        step = null;
                    }
                    // date
                    if(isDate(str)){
                        builder.append("'").append(str).append("'").append(", null,");
                    }else {
                        // default
                        builder.append("'").append(str).append("'").append(",");
                    }
                }
            }

            // Drops the comma left by the last value, including the one after a date's extra null.
            int index = builder.lastIndexOf(",");
            builder.deleteCharAt(index);
            builder.append(");");
            System.out.println(builder);
        });
    }

    /**
     * True only for text with a dash, at most 10 characters, that DateUtils parses as yyyy-MM-dd;
     * a timestamp such as "2021-01-05 10:00" is quoted as plain text.
     */
    private static boolean isDate(String str){
        if(str.contains("-") && str.length() <= 10){
            try {
                DateUtils.parse(str,"yyyy-MM-dd");
                return true;
            }catch (Exception e){
                return false;
            }
        }

        return false;
    }
}
