/*
 * Base for JUnit 4 tests that need the full Spring Boot context started from AccountApplication.
 */
package com.galnovia.account;

import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

@RunWith(SpringJUnit4ClassRunner.class)
@SpringBootTest(classes = AccountApplication.class)
public class BaseTest {



}
