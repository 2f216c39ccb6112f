# Settings: the two check boxes create or delete dark.true and Wakelock, which main reads.
checkbox checkbox1 root 20 20 280 50 textsize=18
checkbox checkbox2 root 20 80 280 50 textsize=18
label label1 root 20 140 280 60 textsize=14
