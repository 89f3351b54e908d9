/*
 * Holds a face-detection reply: result holds face_list, one entry per detected face, and each face
 * has an estimated age, a beauty score and several categorical attributes. Field names keep the
 * snake_case key spelling, such as face_list, so bean-based JSON binding matches them by exact
 * name through the getter and setter pairs.
 */
package com.veltero.zhinenghuohua.face.analysis.model;

import java.util.List;

/**
 * Face detection reply.
 */
public class FaceInfo {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Wrapper around face_list; the list stays null when the reply has no such key, so it has to
     * be checked before it is iterated.
     */
    public static class ResultBean {
        private List<FaceListBean> face_list;

        public List<FaceListBean> getFace_list() {
            return face_list;
        }

        public void setFace_list(List<FaceListBean> face_list) {
            this.face_list = face_list;
        }
    }

    public static class FaceListBean {
        /**
         * Declared as an int, so the age is kept in whole years.
         */
        private int age;
        /**
         * Beauty score kept as a double, exactly as the reply gives it.
         */
        private double beauty;
        /**
         * Gender, expression, glasses, race and emotion all share TypeBean, so each one keeps only
         * its type label.
         */
        private TypeBean gender;
        private TypeBean expression;
        private TypeBean glasses;
        private TypeBean race;
        private TypeBean emotion;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public double getBeauty() {
            return beauty;
        }

        public void setBeauty(double beauty) {
            this.beauty = beauty;
        }

        public TypeBean getGender() {
            return gender;
        }

        public void setGender(TypeBean gender) {
            this.gender = gender;
        }

        public TypeBean getExpression() {
            return expression;
        }

        public void setExpression(TypeBean expression) {
            this.expression = expression;
        }

        public TypeBean getGlasses() {
            return glasses;
        }

        public void setGlasses(TypeBean glasses) {
            this.glasses = glasses;
        }

        public TypeBean getRace() {
            return race;
        }

        public void setRace(TypeBean race) {
            this.race = race;
        }

        public TypeBean getEmotion() {
            return emotion;
        }

        public void setEmotion(TypeBean emotion) {
            this.emotion = emotion;
        }
    }

    /**
     * Common shape for categorical attributes: only the type string is bound, and any other keys
     * in that object are dropped.
     */
    public static class TypeBean {
        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
