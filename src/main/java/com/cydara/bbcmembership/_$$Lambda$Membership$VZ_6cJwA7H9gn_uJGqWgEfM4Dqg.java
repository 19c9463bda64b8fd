package com.cydara.bbcmembership;

import com.cydara.bbcmembership.model.RejectCallback;

// $FF: synthetic class
public final class _$$Lambda$Membership$VZ_6cJwA7H9gn_uJGqWgEfM4Dqg implements RejectCallback {
   // $FF: synthetic field
   private final Membership f$0;
   // $FF: synthetic field
   private final String f$1;
   // $FF: synthetic field
   private final String f$2;
   // $FF: synthetic field
   private final String f$3;
   // $FF: synthetic field
   private final String f$4;
   // $FF: synthetic field
   private final String f$5;
   // $FF: synthetic field
   private final String f$6;
   // $FF: synthetic field
   private final String f$7;
   // $FF: synthetic field
   private final String f$8;
   // $FF: synthetic field
   private final String f$9;

   /**
    * Captures the same nine strings as the loginOrSkipSSO resolve callback so the failure path
    * runs with the same context.
    */
   public _$$Lambda$Membership$VZ_6cJwA7H9gn_uJGqWgEfM4Dqg(Membership membership, String captured1, String captured2, String captured3, String captured4, String captured5, String captured6, String captured7, String captured8, String captured9) {
      this.f$0 = membership;
      this.f$1 = captured1;
      this.f$2 = captured2;
      this.f$3 = captured3;
      this.f$4 = captured4;
      this.f$5 = captured5;
      this.f$6 = captured6;
      this.f$7 = captured7;
      this.f$8 = captured8;
      this.f$9 = captured9;
   }

   @Override
   public final void reject(String code, String message, Throwable throwable) {
      // Appends code, message and throwable after the captured strings, matching the target
      // method's parameter order.
      this.f$0._lambda$loginOrSkipSSO$10$Membership(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, code, message, throwable);
   }
}
