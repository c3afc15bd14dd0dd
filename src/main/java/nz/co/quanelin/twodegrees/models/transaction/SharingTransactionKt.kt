package nz.co.quanelin.twodegrees.models.transaction
