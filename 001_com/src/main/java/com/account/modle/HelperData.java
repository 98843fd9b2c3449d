/*
 * Plain data for one help section; HelperActivity lists the titles and HelperItemActivity shows
 * the questions of the chosen section.
 */
package com.account.modle;

import java.util.List;

/**
 * One section of the help page: its title and its questions with their (HTML) answers.
 */
public class HelperData {
    public String title;
    public List<Question> questions;

    public static class Question {
        public String question;
        public String answer;
    }
}
