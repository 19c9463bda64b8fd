package com.cydara.bbcmembership;

import com.cydara.bbcmembership.model.ResolveCallback;

import java.util.Map;

// $FF: synthetic class
public final class _$$Lambda$Membership$SM0ZLNU67TloZle5WMAXCzMb8cg implements ResolveCallback {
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
    * Captures the Membership and nine strings for the success path of loginOrSkipSSO; unlike the
    * userCheckEU callbacks there is no flag.
    */
   public _$$Lambda$Membership$SM0ZLNU67TloZle5WMAXCzMb8cg(Membership membership, String captured1, String captured2, String captured3, String captured4, String captured5, String captured6, String captured7, String captured8, String captured9) {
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
   public final void resolve(Object result) {
      // The result is cast to Map before forwarding; any other type throws ClassCastException.
      this.f$0._lambda$loginOrSkipSSO$9$Membership(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, (Map)result);
   }
}
