/*
 * Rejects an upload with BusinessException unless it is non-empty and has a positive size; a null
 * file fails with NullPointerException instead.
 */
package com.galnovia.account.file;

import com.yinsan.common.utils.exception.BusinessException;

import org.springframework.web.multipart.MultipartFile;

public class FileCheck {

    /**
     * 检查是否有文件
     */
    public static void check(MultipartFile file){

        if(!file.isEmpty() && file.getSize() > 0){
            return;
        }

        throw new BusinessException("file is empty");
    }
}
