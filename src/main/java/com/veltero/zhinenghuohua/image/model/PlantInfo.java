/*
 * Holds a plant-recognition reply: result lists candidate names, each with an optional baike_info
 * object of which only the description text is kept. AnimalInfo and CarInfo extend this class
 * without adding fields, so all three replies are read through the same getters.
 */
package com.veltero.zhinenghuohua.image.model;

import java.util.List;

/**
 * Plant recognition reply; animal and car replies share its shape.
 */
public class PlantInfo {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String name;
        /**
         * A nested object in the reply; it stays null when a candidate has none, so description is
         * reached only after a null check.
         */
        private BaikeInfoBean baike_info;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public BaikeInfoBean getBaike_info() {
            return baike_info;
        }

        public void setBaike_info(BaikeInfoBean baike_info) {
            this.baike_info = baike_info;
        }

        public static class BaikeInfoBean {
            private String description;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }
        }
    }
}
