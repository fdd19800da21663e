/*
 * Outer class whose only member is the nested static ForumPostsBean, which has a write-only pid.
 */
package com.calrarex.pay.pa.dto;

/** 论坛 */
public class ForumBean {

    public static class ForumPostsBean {

        private int pid;

        public void setPid(int pid) {
            this.pid = pid;
        }
    }
}
