/*
 * Holds a general image-classification reply: result is a list of candidate labels, each a keyword
 * with its score.
 */
package com.veltero.zhinenghuohua.image.model;

import java.util.List;

/**
 * General image classification reply.
 */
public class CommonInfo {
    /**
     * Stays null when the reply has no result key, so it has to be checked before it is iterated.
     */
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String keyword;
        private double score;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }
    }
}
