/*
 * Pairs a contest manager id with a quoted price; both are boxed, so either stays null until set,
 * and neither value is checked.
 */
package com.sf.trtmstask.task.domain;

public class ContestManagerArr {
      private Long contestManagerId;

      private Double quotedPrice;

     public Long getContestManagerId() {
          return contestManagerId;
      }

      public void setContestManagerId(Long contestManagerId) {
          this.contestManagerId = contestManagerId;
      }

      public Double getQuotedPrice() {
          return quotedPrice;
      }

      public void setQuotedPrice(Double quotedPrice) {
          this.quotedPrice = quotedPrice;
      }
}
