package com.cydara.bbcmembership;

import com.cydara.bbcmembership.model.RejectCallback;

// $FF: synthetic class
public final class _$$Lambda$Membership$RZ7aoJA2KDg3uI4slA2LjhxAiwA implements RejectCallback {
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
   // $FF: synthetic field
   private final boolean f$10;

   /**
    * Holds the same nine strings and flag as the matching resolve callback, so the failure path of
    * userCheckEU sees identical context.
    */
   public _$$Lambda$Membership$RZ7aoJA2KDg3uI4slA2LjhxAiwA(Membership membership, String captured1, String captured2, String captured3, String captured4, String captured5, String captured6, String captured7, String captured8, String captured9, boolean capturedFlag) {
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
      this.f$10 = capturedFlag;
   }

   @Override
   public final void reject(String code, String message, Throwable throwable) {
      // Passes code, message and throwable after the captured values; the argument order must
      // match the target method's signature.
      this.f$0._lambda$userCheckEU$6$Membership(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, code, message, throwable);
   }
}
