/*
 * Holds a text-recognition reply: words_result lists the recognised lines, each kept as its words
 * string.
 */
package com.veltero.zhinenghuohua.image.model;

import java.util.List;

/**
 * Text recognition reply.
 */
public class TextInfo {
    private List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    public static class WordsResultBean {
        private String words;

        /**
         * The no-argument constructor keeps the class usable for bean-based JSON binding, next to
         * the constructor below that sets words directly.
         */
        public WordsResultBean() {
        }

        public WordsResultBean(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
